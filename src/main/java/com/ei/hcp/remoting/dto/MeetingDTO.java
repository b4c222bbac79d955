/*
 * Serializable meeting record sent over remoting and stored as JSON; its date decides which
 * calendar day it falls on, and guideColour can be changed later.
 */
package com.ei.hcp.remoting.dto;

import com.ei.hcp.GuideColour;
import com.ei.hcp.RaceResultsLocation;

import java.io.Serializable;
import java.util.Date;

public class MeetingDTO implements Serializable {
  public long id;
  public String track;
  public Date date;
  public RaceResultsLocation location;
  public GuideColour guideColour;
}
