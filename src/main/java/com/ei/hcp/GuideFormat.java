/*
 * Page orientation for generated PDFs; LANDSCAPE rotates the A4 page.
 */
package com.ei.hcp;

public enum GuideFormat {
  PORTRAIT, LANDSCAPE
}
