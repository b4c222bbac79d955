package com.ei.hcp.server;

import static com.ei.hcp.UploadResultCode.*;

import com.ei.hcp.*;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.dto.*;
import com.lowagie.text.Document;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Stream;

/** GuideService over the Store; the files it writes go into the data file's folder. */
public class GuideServiceImpl implements GuideService {
  private final Store store;
  private final Map<Long, byte[]> videoSheets = new HashMap<>();

  public GuideServiceImpl(Store store) {
    this.store = store;
  }

  public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, String generationMessage) {
    return generateGuideForMeeting(meetingId, meetingGuideColour, guidePageOrientation,
        GuideContent.FULL, generationMessage);
  }

  public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, GuideContent guideContent, String generationMessage) {
    File file = guideFile(meetingId, meetingGuideColour, guidePageOrientation, guideContent);
    writeGuide(file, meetingId, meetingGuideColour, guidePageOrientation, guideContent);
    MeetingGuideMetadataDTO metadata = new MeetingGuideMetadataDTO();
    metadata.uri = file.toURI().toString();
    return metadata;
  }

  public byte[] getGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation) {
    return getGuideForMeeting(meetingId, meetingGuideColour, guidePageOrientation, GuideContent.FULL);
  }

  public byte[] getGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, GuideContent guideContent) {
    File file = guideFile(meetingId, meetingGuideColour, guidePageOrientation, guideContent);
    try {
      return file.exists() ? Files.readAllBytes(file.toPath()) : null;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void generateVideoSheetForMeeting(long meetingId, boolean onDiskOnly, String generationMessage) {
    byte[] pdf = writeGuide(file(meetingId + "-video.pdf"), meetingId, GuideColour.MONO,
        GuideFormat.PORTRAIT, GuideContent.FULL);
    videoSheets.put(meetingId, onDiskOnly ? null : pdf);
  }

  public byte[] getVideoSheetForMeeting(long meetingId, boolean onDiskOnly) {
    File file = file(meetingId + "-video.pdf");
    if (onDiskOnly) {
      return file.exists() ? file.getPath().getBytes(StandardCharsets.UTF_8) : null;
    }
    return videoSheets.get(meetingId);
  }

  public UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour meetingGuideColour,
      GuideFormat guidePageOrientation, String printerId) {
    File guide = guideFile(meetingId, meetingGuideColour, guidePageOrientation, GuideContent.FULL);
    File hotFolder = file("printers/" + printerId);
    if (!guide.exists()) {
      return NO_GUIDE;
    }
    if (!hotFolder.isDirectory()) {
      return UNKNOWN_PRINTER;
    }
    try {
      Files.copy(guide.toPath(), new File(hotFolder, guide.getName()).toPath(),
          StandardCopyOption.REPLACE_EXISTING);
      return SUCCESS;
    } catch (IOException e) {
      return FAILED;
    }
  }

  public ReportStatisticsDTO generateReportStatisticsForDateRange(ReportParametersDTO reportParameters) {
    ReportStatisticsDTO stats = new ReportStatisticsDTO();
    stats.startDate = reportParameters.startDate;
    stats.endDate = reportParameters.endDate;
    stats.meetings = new HashMap<>();
    stats.races = new HashMap<>();
    for (MeetingDTO meeting : store.meetingsBetween(stats.startDate, stats.endDate)) {
      stats.meetings.merge(meeting.location, 1, Integer::sum);
      stats.races.merge(meeting.location, store.races(r -> r.meetingId == meeting.id).size(),
          Integer::sum);
    }
    return stats;
  }

  public byte[] generateResultsReportForDateRange(ReportStatisticsDTO stats,
      ReportStatisticsDTO comparisonStats, GuideColour guideColour,
      RaceResultsLocation raceResultsLocation) {
    List<String> lines = Stream.of(stats, comparisonStats).filter(Objects::nonNull)
        .map(s -> range(s) + ": " + s.meetings.getOrDefault(raceResultsLocation, 0) + " meetings, "
            + s.races.getOrDefault(raceResultsLocation, 0) + " races").toList();
    return pdf(guideColour, GuideFormat.PORTRAIT, raceResultsLocation + " " + range(stats), lines);
  }

  public void updateGuideColourForMeeting(long meetingId, long generator) {
    meeting(meetingId).guideColour = Arrays.stream(GuideColour.values())
        .filter(c -> c.generator == generator).findFirst().orElseThrow();
    store.save();
  }

  private MeetingDTO meeting(long meetingId) {
    return store.meetings.stream().filter(m -> m.id == meetingId).findFirst().orElseThrow();
  }

  private File guideFile(long meetingId, GuideColour colour, GuideFormat format, GuideContent content) {
    return file(meetingId + "-" + colour + "-" + format + "-" + content + ".pdf");
  }

  private File file(String name) {
    return new File(store.folder(), name);
  }

  private static String range(ReportStatisticsDTO stats) {
    return Store.day(stats.startDate) + " to " + Store.day(stats.endDate);
  }

  /** Writes the meeting's guide to the file: its track and date, then a line per race. */
  private byte[] writeGuide(File file, long meetingId, GuideColour colour, GuideFormat format,
      GuideContent content) {
    MeetingDTO meeting = meeting(meetingId);
    List<String> lines = new ArrayList<>();
    for (RaceDTO race : store.races(r -> r.meetingId == meetingId)) {
      String line = "Race " + race.raceNumber + "  " + new SimpleDateFormat("HH:mm").format(race.raceStart);
      lines.add(content == GuideContent.FULL ? line + "  " + race.distance + "m  " + race.competitorType : line);
    }
    byte[] pdf = pdf(colour, format, meeting.track + " " + Store.day(meeting.date), lines);
    try {
      Files.write(file.toPath(), pdf);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return pdf;
  }

  /** An A4 PDF, turned for LANDSCAPE: a title line, blue for COLOUR, then the lines. */
  private static byte[] pdf(GuideColour colour, GuideFormat format, String title, List<String> lines) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Document document = new Document(format == GuideFormat.LANDSCAPE ? PageSize.A4.rotate() : PageSize.A4);
    PdfWriter.getInstance(document, out);
    document.open();
    document.add(new Paragraph(title, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16,
        colour == GuideColour.COLOUR ? Color.BLUE : Color.BLACK)));
    for (String line : lines) {
      document.add(new Paragraph(line));
    }
    document.close();
    return out.toByteArray();
  }
}
