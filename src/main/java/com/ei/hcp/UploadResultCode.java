/*
 * Outcomes uploadGuideForMeeting returns instead of throwing when copying a guide to a printer
 * folder.
 */
package com.ei.hcp;

public enum UploadResultCode {
  SUCCESS, NO_GUIDE, UNKNOWN_PRINTER, FAILED
}
