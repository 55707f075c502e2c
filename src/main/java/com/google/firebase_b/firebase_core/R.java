package com.google.firebase_b.firebase_core;

public final class R {
  private R() {}
}
