/*
 * Chooses whether guide lines add distance and competitor type (FULL) or stop at start time.
 */
package com.ei.hcp;

public enum GuideContent {
  FULL, SUMMARY
}
