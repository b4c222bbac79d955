package com.ei.hcp.server;

import com.ei.hcp.remoting.dto.*;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.*;
import java.text.*;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;

/** The meetings, races and tracks of a JSON data file, written back after every change. */
public class Store {
  private static final ObjectMapper JSON = new ObjectMapper()
      .setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss") {
        @Override
        public Date parse(String text, ParsePosition position) {
          return super.parse(text.length() == 10 ? text + "T00:00:00" : text, position);
        }
      });

  public List<TrackDTO> tracks;
  public List<MeetingDTO> meetings;
  public List<RaceDTO> races;
  private File file;

  public static Store load(File file) throws IOException {
    Store store = JSON.readValue(file, Store.class);
    store.file = file;
    return store;
  }

  public void save() {
    try {
      JSON.writerWithDefaultPrettyPrinter().writeValue(file, this);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public File folder() {
    return file.getParentFile();
  }

  public static LocalDate day(Date date) {
    return LocalDate.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
  }

  /** The meetings dated from start to end, both days included. */
  public List<MeetingDTO> meetingsBetween(Date start, Date end) {
    return meetings.stream()
        .filter(m -> !day(m.date).isBefore(day(start)) && !day(m.date).isAfter(day(end))).toList();
  }

  /** The races that match, in start-time order. */
  public List<RaceDTO> races(Predicate<RaceDTO> match) {
    return races.stream().filter(match).sorted(Comparator.comparing(r -> r.raceStart)).toList();
  }
}
