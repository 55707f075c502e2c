package com.google.firebase_b.measurement;

public final class R {
  private R() {}
}
