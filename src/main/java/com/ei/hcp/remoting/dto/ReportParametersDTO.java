/*
 * Day range for report statistics; both bounds are inclusive and compared by calendar day.
 */
package com.ei.hcp.remoting.dto;

import java.io.Serializable;
import java.util.Date;

public class ReportParametersDTO implements Serializable {
  public Date startDate;
  public Date endDate;
}
