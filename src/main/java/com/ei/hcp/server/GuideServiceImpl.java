/*
 * Builds race-guide, video-sheet and report PDFs with the com.lowagie PDF API from the meetings
 * and races in the shared Store, writes guides beside the store's data file, and hands them back
 * as bytes or file URIs. Guide files are named from meeting id, colour, format and content, so
 * generate, get and upload calls must pass the same four values to reach the same file. Video
 * sheet bytes are also kept in an in-memory map keyed by meeting id, so that copy lasts only as
 * long as this instance. Reports first count meetings and races per location, then render those
 * counts into a PDF.
 */
package com.ei.hcp.server;

import static com.ei.hcp.UploadResultCode.*;

import com.ei.hcp.*;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.dto.*;
import com.lowagie.text.*;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.List;

public class GuideServiceImpl implements GuideService {
  private final Store store;
  /**
   * Video sheet bytes per meeting id, filled only by generateVideoSheetForMeeting; a null value
   * means the sheet was last made on-disk only.
   */
  private final Map<Long, byte[]> videoSheets = new HashMap<>();

  public GuideServiceImpl(Store store) {
    this.store = store;
  }

  /**
   * Shorthand that builds a FULL guide.
   */
  public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, String generationMessage) {
    return generateGuideForMeeting(meetingId, meetingGuideColour, guidePageOrientation,
        GuideContent.FULL, generationMessage);
  }

  public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, GuideContent guideContent, String generationMessage) {
    // The path is computed first so the returned URI names the exact file writeGuide writes, e.g.
    // meeting 1, MONO, PORTRAIT, FULL gives 1-MONO-PORTRAIT-FULL.pdf beside the data file.
    Path guide = guideFile(meetingId, meetingGuideColour, guidePageOrientation, guideContent);
    // Rewrites the file on every call; an unknown meeting id throws NoSuchElementException from
    // meeting().
    writeGuide(guide, meetingId, meetingGuideColour, guidePageOrientation, guideContent);
    var metadata = new MeetingGuideMetadataDTO();
    metadata.uri = guide.toUri().toString();
    return metadata;
  }

  /**
   * Shorthand that reads a FULL guide.
   */
  public byte[] getGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation) {
    return getGuideForMeeting(meetingId, meetingGuideColour, guidePageOrientation, GuideContent.FULL);
  }

  public byte[] getGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, GuideContent guideContent) {
    Path guide = guideFile(meetingId, meetingGuideColour, guidePageOrientation, guideContent);
    try {
      // Returns null rather than generating when this exact combination was never written; read
      // failures become UncheckedIOException.
      return Files.exists(guide) ? Files.readAllBytes(guide) : null;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Always renders MONO, PORTRAIT, FULL to <id>-video.pdf on disk; onDiskOnly only decides whether
   * the bytes are also kept in memory.
   */
  public void generateVideoSheetForMeeting(long meetingId, boolean onDiskOnly, String generationMessage) {
    byte[] pdf = writeGuide(file(meetingId + "-video.pdf"), meetingId, GuideColour.MONO,
        GuideFormat.PORTRAIT, GuideContent.FULL);
    // Storing null instead of removing the entry replaces any earlier cached bytes, so a later
    // in-memory get returns null after an on-disk-only generation.
    videoSheets.put(meetingId, onDiskOnly ? null : pdf);
  }

  public byte[] getVideoSheetForMeeting(long meetingId, boolean onDiskOnly) {
    Path videoSheet = file(meetingId + "-video.pdf");
    if (onDiskOnly) {
      // In on-disk mode the result is the file path as UTF-8 text, not the PDF content, and null
      // when the file doesn't exist.
      return Files.exists(videoSheet) ? videoSheet.toString().getBytes(StandardCharsets.UTF_8) : null;
    }
    // Null if this instance never generated the sheet or last generated it on-disk only.
    return videoSheets.get(meetingId);
  }

  public UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, String printerId) {
    Path guide = guideFile(meetingId, meetingGuideColour, guidePageOrientation, GuideContent.FULL);
    // printerId is joined into a path and normalized so segments such as .. are resolved before
    // the containment check below.
    Path hotFolder = file("printers/" + printerId).normalize();
    // The guide is checked before the printer, so a missing guide gives NO_GUIDE even when the
    // printer folder is missing too.
    if (!Files.exists(guide)) {
      return NO_GUIDE;
    }
    // The hot folder must stay under printers/ after normalization and already exist as a
    // directory; it is never created here.
    if (!hotFolder.startsWith(file("printers").normalize()) || !Files.isDirectory(hotFolder)) {
      return UNKNOWN_PRINTER;
    }
    try {
      // Copies under the guide's own file name, overwriting an earlier upload; any I/O error maps
      // to FAILED rather than throwing.
      Files.copy(guide, hotFolder.resolve(guide.getFileName()), StandardCopyOption.REPLACE_EXISTING);
      return SUCCESS;
    } catch (IOException e) {
      return FAILED;
    }
  }

  /**
   * Each meeting in the inclusive day range adds 1 to its location's meeting count and its race
   * count to the same location's race total.
   */
  public ReportStatisticsDTO generateReportStatisticsForDateRange(ReportParametersDTO reportParameters) {
    var stats = new ReportStatisticsDTO();
    stats.startDate = reportParameters.startDate;
    stats.endDate = reportParameters.endDate;
    stats.meetings = new HashMap<>();
    stats.races = new HashMap<>();
    for (MeetingDTO meeting : store.meetingsBetween(stats.startDate, stats.endDate)) {
      // e.g. UK meetings with 2 and 3 races end as meetings UK=2 and races UK=5.
      stats.meetings.merge(meeting.location, 1, Integer::sum);
      stats.races.merge(meeting.location, store.races(r -> r.meetingId == meeting.id).size(),
          Integer::sum);
    }
    return stats;
  }

  /**
   * stats must be non-null because its dates form the title; comparisonStats may be null.
   */
  public byte[] generateResultsReportForDateRange(ReportStatisticsDTO stats,
      ReportStatisticsDTO comparisonStats, GuideColour guideColour,
      RaceResultsLocation raceResultsLocation) {
    // Arrays.asList accepts a null element, which the filter then drops; each remaining set gives
    // one line, with 0 for a location that has no entry.
    List<String> lines = Arrays.asList(stats, comparisonStats).stream().filter(Objects::nonNull)
        .map(s -> String.format("%tF to %tF: %d meetings, %d races", s.startDate, s.endDate,
            s.meetings.getOrDefault(raceResultsLocation, 0), s.races.getOrDefault(raceResultsLocation, 0)))
        .toList();
    // %tF prints each date as yyyy-MM-dd, so the title reads location, start and end day.
    return pdf(guideColour, GuideFormat.PORTRAIT,
        String.format("%s %tF to %tF", raceResultsLocation, stats.startDate, stats.endDate), lines);
  }

  public void updateGuideColourForMeeting(long meetingId, long generator) {
    // Generator 1 picks COLOUR and 2 picks MONO; an unknown meeting or any other generator throws
    // NoSuchElementException, so nothing is saved.
    meeting(meetingId).guideColour = Arrays.stream(GuideColour.values())
        .filter(c -> c.generator == generator).findFirst().orElseThrow();
    // save rewrites the whole store file, not just this meeting.
    store.save();
  }

  private MeetingDTO meeting(long meetingId) {
    // Linear search over the store's meetings; an unknown id throws NoSuchElementException.
    return store.meetings.stream().filter(m -> m.id == meetingId).findFirst().orElseThrow();
  }

  private Path guideFile(long meetingId, GuideColour colour, GuideFormat format, GuideContent content) {
    // The enum constant names spell the file name, so renaming a constant changes where guides are
    // looked up.
    return file(meetingId + "-" + colour + "-" + format + "-" + content + ".pdf");
  }

  private Path file(String name) {
    // Output lands in the data file's directory; names containing slashes resolve into subfolders.
    return store.file.toPath().resolveSibling(name);
  }

  private byte[] writeGuide(Path file, long meetingId, GuideColour colour, GuideFormat format,
      GuideContent content) {
    // Resolved first so an unknown meeting throws before any file is written.
    var meeting = meeting(meetingId);
    List<String> lines = new ArrayList<>();
    // Store.races returns the meeting's races sorted by start time, so guide lines follow that
    // order.
    for (RaceDTO race : store.races(r -> r.meetingId == meetingId)) {
      // %tR prints 24-hour HH:mm, e.g. Race 2  19:47; FULL then appends the distance in metres and
      // the competitor type.
      String line = String.format("Race %d  %tR", race.raceNumber, race.raceStart);
      lines.add(content == GuideContent.FULL ? line + "  " + race.distance + "m  " + race.competitorType : line);
    }
    byte[] pdf = pdf(colour, format, String.format("%s %tF", meeting.track, meeting.date), lines);
    try {
      // Overwrites any existing file; write failures become UncheckedIOException, so callers throw
      // instead of returning the bytes.
      Files.write(file, pdf);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // Returns the same bytes that were written so video sheets can be cached without reading the
    // file back.
    return pdf;
  }

  /**
   * Renders one A4 document: the title in 16pt bold Helvetica, blue for COLOUR and black for MONO,
   * then one paragraph per line.
   */
  private static byte[] pdf(GuideColour colour, GuideFormat format, String title, List<String> lines) {
    var out = new ByteArrayOutputStream();
    var document = new Document(format == GuideFormat.LANDSCAPE ? PageSize.A4.rotate() : PageSize.A4);
    // The writer is attached before open() so the document's content streams into out.
    PdfWriter.getInstance(document, out);
    document.open();
    document.add(new Paragraph(title, new Font(Font.HELVETICA, 16, Font.BOLD,
        colour == GuideColour.COLOUR ? Color.BLUE : Color.BLACK)));
    lines.forEach(line -> document.add(new Paragraph(line)));
    // The bytes form a complete PDF only after close() has written the document's end to out.
    document.close();
    return out.toByteArray();
  }
}
