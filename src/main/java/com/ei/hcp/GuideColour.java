/*
 * Guide colour modes, each tied to a numeric generator that updateGuideColourForMeeting matches
 * on.
 */
package com.ei.hcp;

public enum GuideColour {
  COLOUR(1), MONO(2);

  public final long generator;

  GuideColour(long generator) {
    this.generator = generator;
  }
}
