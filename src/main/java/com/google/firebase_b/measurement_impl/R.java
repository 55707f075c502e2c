package com.google.firebase_b.measurement_impl;

public final class R {
  private R() {}
}
