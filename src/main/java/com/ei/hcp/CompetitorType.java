/*
 * Kinds of competitor a race is run for; each RaceDTO stores one.
 */
package com.ei.hcp;

public enum CompetitorType {
  HORSE, GREYHOUND
}
