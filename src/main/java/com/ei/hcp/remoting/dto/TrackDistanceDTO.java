/*
 * One track-and-distance pair; updates group rows by trackId and do not read trackName.
 */
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class TrackDistanceDTO implements Serializable {
  public long trackId;
  public String trackName;
  public int distance;
}
