/*
 * Track with its distances; each distance becomes one row in the flattened track-distance view.
 */
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.List;

public class TrackDTO implements Serializable {
  public long id;
  public String name;
  public List<Integer> distances;
}
