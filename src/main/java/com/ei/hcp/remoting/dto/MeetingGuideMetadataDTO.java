/*
 * Carries the file URI of a guide PDF that has just been written to disk.
 */
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class MeetingGuideMetadataDTO implements Serializable {
  public String uri;
}
