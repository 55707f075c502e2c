package com.google.firebase_b.firebase_analytics;

public final class R {
  private R() {}
}
