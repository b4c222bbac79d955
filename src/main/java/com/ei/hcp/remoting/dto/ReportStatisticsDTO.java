/*
 * Report counts for a day range: meetings and races per location, built by merging counts, so a
 * location with no meetings has no key.
 */
package com.ei.hcp.remoting.dto;

import com.ei.hcp.RaceResultsLocation;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class ReportStatisticsDTO implements Serializable {
  public Date startDate;
  public Date endDate;
  public Map<RaceResultsLocation, Integer> meetings;
  public Map<RaceResultsLocation, Integer> races;
}
