package com.ei.hcp.server;

import static com.ei.hcp.GuideColour.*;
import static com.ei.hcp.GuideFormat.*;
import static com.ei.hcp.UploadResultCode.*;
import static org.junit.Assert.*;

import com.ei.hcp.*;
import com.ei.hcp.remoting.api.*;
import com.ei.hcp.remoting.dto.*;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.*;
import java.sql.Date;
import java.util.List;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/** Runs the real server on a copy of the sample data and calls it as a client does. */
public class ServerTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  Date day = Date.valueOf("2026-12-11");
  File data;
  HttpServer server;
  RaceService races;
  GuideService guides;

  @Before
  public void start() throws Exception {
    data = new File(folder.getRoot(), "hcp.json");
    Files.copy(Path.of("data/hcp.json"), data.toPath());
    server = Server.start(data, 0);
    races = proxy(RaceService.class);
    guides = proxy(GuideService.class);
  }

  @After
  public void stop() {
    server.stop(0);
  }

  <T> T proxy(Class<T> api) {
    HttpInvokerProxyFactoryBean factory = new HttpInvokerProxyFactoryBean();
    factory.setServiceInterface(api);
    factory.setServiceUrl("http://localhost:" + server.getAddress().getPort() + "/" + api.getSimpleName());
    factory.afterPropertiesSet();
    return api.cast(factory.getObject());
  }

  static String text(byte[] pdf) throws Exception {
    return new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf)).getTextFromPage(1);
  }

  @Test
  public void looksUp() {
    assertTrue(races.isAlive());
    assertNull(races.getRace(null, 9));
    assertEquals(12, races.getRacesForDate(null, day).get(1).id);
    assertEquals(12, races.getRacesForMeeting(null, 1).get(1).id);
    assertEquals(1, races.getMeetingsForDate(null, day).get(0).id);
    assertEquals(11, (long) races.getFirstRaceIdForMeeting(null, 1));
    assertNull(races.getFirstRaceIdForMeeting(null, 9));
    assertEquals(21, races.getUnratedRaces(null).get(1).id);
    assertEquals(2, races.getMeetingsInDateRangeByCompetitorType(null, day, Date.valueOf("2026-12-12"), CompetitorType.HORSE).get(0).id);
    assertEquals(List.of(525, 1400), races.getAllTracks(null).get(1).distances);
    assertEquals(5, races.getTracksAndDistances(null).size());
  }

  @Test
  public void savesChanges() throws Exception {
    races.deleteMeeting(null, 2);
    races.deleteRace(null, 11);
    RaceDTO race = races.getRace(null, 12);
    race.rated = true;
    races.updateRaces(null, List.of(race));
    races.updateRaceTime(day, 12);
    races.updateTracksAndDistances(null, List.of(races.getTracksAndDistances(null).get(0)));
    guides.updateGuideColourForMeeting(1, MONO.generator);
    Store saved = Store.load(data);
    assertEquals(MONO, saved.meetings.get(0).guideColour);
    assertEquals(day, saved.races.get(0).raceStart);
    assertTrue(saved.races.get(0).rated);
    assertEquals(1, saved.meetings.size() * saved.races.size() * saved.tracks.get(0).distances.size());
    assertEquals(2, saved.tracks.get(1).distances.size());
  }

  @Test
  public void makesGuides() throws Exception {
    assertNull(guides.getGuideForMeeting(1, MONO, PORTRAIT));
    assertEquals(NO_GUIDE, guides.uploadGuideForMeeting(1, MONO, PORTRAIT, "P1"));
    assertTrue(guides.generateGuideForMeeting(1, MONO, PORTRAIT, null).uri.endsWith("/1-MONO-PORTRAIT-FULL.pdf"));
    assertEquals(UNKNOWN_PRINTER, guides.uploadGuideForMeeting(1, MONO, PORTRAIT, "P1"));
    folder.newFolder("printers", "P1");
    assertEquals(SUCCESS, guides.uploadGuideForMeeting(1, MONO, PORTRAIT, "P1"));
    assertTrue(new File(folder.getRoot(), "printers/P1/1-MONO-PORTRAIT-FULL.pdf").exists());
    assertTrue(text(guides.getGuideForMeeting(1, MONO, PORTRAIT)).endsWith("19:47  500m  GREYHOUND"));
    guides.generateGuideForMeeting(1, COLOUR, LANDSCAPE, GuideContent.SUMMARY, null);
    assertTrue(text(guides.getGuideForMeeting(1, COLOUR, LANDSCAPE, GuideContent.SUMMARY)).endsWith("2  19:47"));
    assertNull(guides.getVideoSheetForMeeting(2, true));
    guides.generateVideoSheetForMeeting(2, false, null);
    assertTrue(new String(guides.getVideoSheetForMeeting(2, true)).endsWith("2-video.pdf"));
    assertTrue(text(guides.getVideoSheetForMeeting(2, false)).endsWith("HORSE"));
  }

  @Test
  public void reports() throws Exception {
    ReportParametersDTO range = new ReportParametersDTO();
    range.startDate = day;
    range.endDate = Date.valueOf("2026-12-12");
    ReportStatisticsDTO stats = guides.generateReportStatisticsForDateRange(range);
    assertTrue(text(guides.generateResultsReportForDateRange(stats, stats, MONO, RaceResultsLocation.NON_UK)).endsWith("1 meetings, 1 races"));
  }
}
