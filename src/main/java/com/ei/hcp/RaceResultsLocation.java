/*
 * Groups meetings and races when report statistics count them per location.
 */
package com.ei.hcp;

public enum RaceResultsLocation {
  UK, NON_UK
}
