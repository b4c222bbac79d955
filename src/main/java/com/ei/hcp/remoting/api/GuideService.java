package com.ei.hcp.remoting.api;

import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.RaceResultsLocation;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;
import com.ei.hcp.remoting.dto.ReportParametersDTO;
import com.ei.hcp.remoting.dto.ReportStatisticsDTO;

/**
 * Remote contract for producing and fetching meeting guides, video sheets and date-range results
 * reports. All parameters and results are primitives, enums, Strings, byte arrays or DTOs. Guides
 * are generated and fetched with the same meeting ID, colour and page orientation. The generate
 * and get methods come in matching pairs, with and without a GuideContent, and
 * uploadGuideForMeeting takes no GuideContent. Each get method is documented to return null until
 * the matching generate method has run, so callers should generate first and still handle a null
 * result. Video sheets follow the same pattern, and onDiskOnly decides whether the full contents
 * are kept or only file metadata. Documents are returned whole as byte arrays. Reports are built
 * in two steps: statistics from generateReportStatisticsForDateRange are passed to
 * generateResultsReportForDateRange, where the comparison statistics may be null.
 */
public interface GuideService {

  /**
   * This method generates a meeting guide PDF of the given {@link GuideColour colour} for the given
   * meeting.
   * 
   * @param meetingId The ID of the meeting to generate a meeting guide for
   * @param meetingGuideColour The {@link GuideColour} required for the generated meeting guide PDF
   * @param guidePageOrientation {@link GuideFormat#PORTRAIT} for a portrait meeting guide, or
   *            {@link GuideFormat#LANDSCAPE} for a landscape meeting guide
   * @param generationMessage This holds any messages that may have been generated during the
   *            generation of the PDF, such as meeting guide data that wasn't available
   * @return The metadata (such as the URI) for the generated guide
   */
  MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, String generationMessage);

  /**
   * This method generates a meeting guide PDF of the given {@link GuideColour colour} for the given
   * meeting.
   * 
   * @param meetingId The ID of the meeting to generate a meeting guide for
   * @param meetingGuideColour The {@link GuideColour} required for the generated meeting guide PDF
   * @param guidePageOrientation {@link GuideFormat#PORTRAIT} for a portrait meeting guide, or
   *            {@link GuideFormat#LANDSCAPE} for a landscape meeting guide
   * @param guideContent indication of the content to be included in the meeting guide.
   * @param generationMessage This holds any messages that may have been generated during the
   *            generation of the PDF, such as meeting guide data that wasn't available
   * @return The metadata (such as the URI) for the generated guide
   */
  MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId,
                                                  GuideColour meetingGuideColour,
                                                  GuideFormat guidePageOrientation,
                                                  GuideContent guideContent,
                                                  String generationMessage);

  /**
   * This method returns the data for a meeting guide PDF of the given {@link GuideColour colour},
   * for the given meeting.
   * 
   * <b>The GuideColour must have been previously generated using the
   * {@link #generateGuideForMeeting} method before this method can be called.</b>
   * 
   * @param meetingId The ID of the meeting to retrieve a meeting guide for
   * @param meetingGuideColour The colour of the requested meeting guide PDF
   * @param guidePageOrientation {@link GuideFormat#PORTRAIT} for a portrait meeting guide, or
   *            {@link GuideFormat#LANDSCAPE} for a landscape meeting guide
   * @return The generated PDF, if {@link #generateGuideForMeeting} has previously been called for
   *         the given meeting, otherwise null is returned
   */
  byte[] getGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation);

  /**
   * This method returns the data for a meeting guide PDF of the given {@link GuideColour colour},
   * for the given meeting.
   * 
   * <b>The GuideColour must have been previously generated using the
   * {@link #generateGuideForMeeting} method before this method can be called.</b>
   * 
   * @param meetingId The ID of the meeting to retrieve a meeting guide for
   * @param meetingGuideColour The colour of the requested meeting guide PDF
   * @param guidePageOrientation {@link GuideFormat#PORTRAIT} for a portrait meeting guide, or
   *            {@link GuideFormat#LANDSCAPE} for a landscape meeting guide
   * @param guideContent indication of the content to be included in the meeting guide.
   * @return The generated PDF, if {@link #generateGuideForMeeting} has previously been called for
   *         the given meeting, otherwise null is returned
   */
  byte[] getGuideForMeeting(long meetingId,
                            GuideColour meetingGuideColour,
                            GuideFormat guidePageOrientation,
                            GuideContent guideContent);


  /**
   * Generate a video sheet for a meeting
   * @param meetingId The ID of the meeting to generate the video sheet for
   * @param onDiskOnly Whether to generate the video sheet as a file on disk only or have the full contents available as well
   * @param generationMessage Any generation message generated
   */
  void generateVideoSheetForMeeting(long meetingId, boolean onDiskOnly, String generationMessage);


  /**
   * Get's the video sheet for the given meeting
   * @param meetingId The meeting id of the video sheet
   * @param onDiskOnly Whether to only include the file metadata infrmation or the full contents as well
   * @return The video sheet, or null if the video sheet hasn't been generated using {@link #generateVideoSheetForMeeting}
   */
  byte[] getVideoSheetForMeeting(long meetingId, boolean onDiskOnly);

  /**
   * This method sends the meeting guide of the given {@link GuideColour colour} and
   * {@link GuideFormat guide page orientation} to the Virtual Printer.
   * 
   * @param meetingId The ID of the meeting to upload to the Virtual Printer
   * @param meetingGuideColour The GuideColour of the meeting guide to be sent to the Virtual
   *            Printer
   * @param guidePageOrientation The guide page orientation of the meeting guide to be sent to the
   *            Virtual Printer
   * @param printerId The ID of the virtual printer to send generated meeting guides to
   * @return An UploadResultCode indicating the result of the file upload to the Virtual Printer
   */
  UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, String printerId);

  /**
   * Get Report Statistics For Date range.
   */
  ReportStatisticsDTO generateReportStatisticsForDateRange(ReportParametersDTO reportParameters);

  /**
   * Generate Results Report For Date range.
   * The result will be the actual report in the required file type.
   * 
   * @param stats The Report Statistics
   * @param comparisonStats Comparison Statistics (Can be null)
   * @param guideColour The guide colour
   * @param raceResultsLocation Whether it is a UK or non-UK meeting
   */
  byte[] generateResultsReportForDateRange(ReportStatisticsDTO stats, ReportStatisticsDTO comparisonStats,
      GuideColour guideColour, RaceResultsLocation raceResultsLocation);
  
  /**
   * Update the meeting guide colour
   * 
   * @param meetingId The ID of the meeting.
   * @param generator The ID of the guide generator.
   */
  void updateGuideColourForMeeting(long meetingId, long generator);
}
