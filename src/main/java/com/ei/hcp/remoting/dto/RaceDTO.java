/*
 * Serializable race record; meetingId links it to its meeting, raceStart orders store queries, and
 * rated decides whether it is listed as unrated.
 */
package com.ei.hcp.remoting.dto;

import com.ei.hcp.CompetitorType;

import java.io.Serializable;
import java.util.Date;

public class RaceDTO implements Serializable {
  public long id;
  public long meetingId;
  public int raceNumber;
  public Date raceStart;
  public int distance;
  public CompetitorType competitorType;
  public boolean rated;
}
