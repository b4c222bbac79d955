package com.ei.hcp;

public enum GuideColour {
  COLOUR(1), MONO(2);

  /** The ID of the guide generator that makes guides in this colour. */
  public final long generator;

  GuideColour(long generator) {
    this.generator = generator;
  }
}
