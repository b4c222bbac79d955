/*
 * End-to-end test that copies a sample data file into a temporary folder, starts the real server
 * on a free port and calls both services through Spring HTTP invoker proxies. One test checks race
 * queries and that edits persist by reloading the saved file; the other walks through guide
 * generation, printer upload, video sheets and reports, checking the PDF text. Each test gets a
 * fresh copy of the data, so edits do not leak between tests.
 */
package com.ei.hcp.server;

import static com.ei.hcp.GuideColour.*;
import static com.ei.hcp.GuideFormat.*;
import static com.ei.hcp.UploadResultCode.*;
import static org.junit.Assert.*;

import com.ei.hcp.*;
import com.ei.hcp.remoting.api.*;
import com.ei.hcp.remoting.dto.*;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.file.*;
import java.sql.Date;
import java.util.List;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

public class ServerTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  /**
   * java.sql.Date for its valueOf parser; it is still a java.util.Date for the services.
   */
  Date day = Date.valueOf("2026-12-11");
  File data;
  HttpServer server;
  RaceService races;
  GuideService guides;

  @Before
  public void start() throws Exception {
    data = new File(folder.getRoot(), "hcp.json");
    // Saves then modify the temporary copy rather than the sample file.
    Files.copy(Path.of("data/hcp.json"), data.toPath());
    // Port 0 lets the system choose; proxy reads the bound port back.
    server = Server.start(data, 0);
    races = proxy(RaceService.class);
    guides = proxy(GuideService.class);
  }

  @After
  public void stop() {
    server.stop(0);
  }

  <T> T proxy(Class<T> api) {
    var factory = new HttpInvokerProxyFactoryBean();
    factory.setServiceInterface(api);
    // The path matches Server.serve, which uses the interface's simple name.
    factory.setServiceUrl("http://localhost:" + server.getAddress().getPort() + "/" + api.getSimpleName());
    factory.afterPropertiesSet();
    return api.cast(factory.getObject());
  }

  static String text(byte[] pdf) throws Exception {
    // Reads text from page 1 only.
    return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
  }

  @Test
  public void servesRaces() throws Exception {
    assertTrue(races.isAlive());
    assertNull(races.getRace(null, 9));
    // Index 1 is the second race by start time, so race 12 starts after race 11.
    assertEquals(12, races.getRacesForDate(null, day).get(1).id);
    assertEquals(12, races.getRacesForMeeting(null, 1).get(1).id);
    assertEquals(1, races.getMeetingsForDate(null, day).size());
    // Race 11 has the lowest race number in meeting 1.
    assertEquals(11, (long) races.getFirstRaceIdForMeeting(null, 1));
    assertNull(races.getFirstRaceIdForMeeting(null, 9));
    assertEquals(2, races.getUnratedRaces(null).size());
    // Empty because the day's meeting has no HORSE race.
    assertEquals(List.of(), races.getMeetingsInDateRangeByCompetitorType(null, day, day, CompetitorType.HORSE));
    assertEquals(2, races.getAllTracks(null).size());
    assertEquals(4, races.getTracksAndDistances(null).size());
    races.deleteMeeting(null, 2);
    races.deleteRace(null, 11);
    var race = races.getRace(null, 12);
    race.rated = true;
    races.updateRaces(null, List.of(race));
    races.updateRaceTime(day, 12);
    // Sends back only the first track's first distance, shrinking that track's list to one.
    races.updateTracksAndDistances(null, List.of(races.getTracksAndDistances(null).get(0)));
    guides.updateGuideColourForMeeting(1, MONO.generator);
    // Reloading from disk checks that each edit above was saved.
    var saved = Store.load(data);
    assertEquals(MONO, saved.meetings.get(0).guideColour);
    assertEquals(day, saved.races.get(0).raceStart);
    assertTrue(saved.races.get(0).rated);
    // The product is 1 only if one meeting, one race and one distance remain.
    assertEquals(1, saved.meetings.size() * saved.races.size() * saved.tracks.get(0).distances.size());
  }

  @Test
  public void makesGuidesAndReports() throws Exception {
    // No guide exists yet, so NO_GUIDE comes before the printer check.
    assertEquals(NO_GUIDE, guides.uploadGuideForMeeting(1, MONO, PORTRAIT, "P1"));
    guides.generateGuideForMeeting(1, MONO, PORTRAIT, null);
    assertEquals(UNKNOWN_PRINTER, guides.uploadGuideForMeeting(1, MONO, PORTRAIT, "P1"));
    // Creates printers/P1 beside hcp.json, where file() resolves the hot folder.
    folder.newFolder("printers", "P1");
    assertEquals(SUCCESS, guides.uploadGuideForMeeting(1, MONO, PORTRAIT, "P1"));
    // The uploaded copy keeps the guide's file name and matches it byte for byte.
    assertArrayEquals(Files.readAllBytes(data.toPath().resolveSibling("printers/P1/1-MONO-PORTRAIT-FULL.pdf")),
        guides.getGuideForMeeting(1, MONO, PORTRAIT));
    // A SUMMARY guide is a separate file, so it is absent until generated.
    assertNull(guides.getGuideForMeeting(1, MONO, PORTRAIT, GuideContent.SUMMARY));
    guides.generateGuideForMeeting(1, MONO, PORTRAIT, GuideContent.SUMMARY, null);
    // SUMMARY lines stop at the start time, so the text ends with the last race's number and time.
    assertTrue(text(guides.getGuideForMeeting(1, MONO, PORTRAIT, GuideContent.SUMMARY)).endsWith("2  19:47"));
    guides.generateVideoSheetForMeeting(2, false, null);
    assertNotNull(guides.getVideoSheetForMeeting(2, false));
    // On-disk mode returns the path text, non-null because the file exists.
    assertNotNull(guides.getVideoSheetForMeeting(2, true));
    var range = new ReportParametersDTO();
    range.startDate = range.endDate = day;
    var stats = guides.generateReportStatisticsForDateRange(range);
    // The null comparison is dropped, leaving one line with the UK counts.
    assertTrue(text(guides.generateResultsReportForDateRange(stats, null, MONO, RaceResultsLocation.UK)).endsWith("1 meetings, 2 races"));
  }
}
