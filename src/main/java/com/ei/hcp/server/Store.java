/*
 * Holds all tracks, meetings and races in memory, loaded from and saved back to one JSON file with
 * Jackson. Services share one instance, change its public lists directly and then call save, which
 * rewrites the whole file. Date comparisons are by calendar day in the JVM's default zone.
 */
package com.ei.hcp.server;

import com.ei.hcp.remoting.dto.*;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.*;
import java.text.SimpleDateFormat;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;

public class Store {
  /**
   * Dates are parsed in the JVM zone, the same zone day() uses.
   */
  private static final ObjectMapper JSON = new ObjectMapper().setTimeZone(TimeZone.getDefault());

  public List<TrackDTO> tracks;
  public List<MeetingDTO> meetings;
  public List<RaceDTO> races;
  /**
   * Package-private with no accessor, so Jackson neither reads nor writes it; load sets it after
   * parsing.
   */
  File file;

  public static Store load(File file) throws IOException {
    Store store = JSON.readValue(file, Store.class);
    store.file = file;
    return store;
  }

  public void save() {
    try {
      // Writes dates as local yyyy-MM-dd'T'HH:mm:ss with no offset, which loads back correctly
      // only in the same default zone.
      JSON.writer(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).writeValue(file, this);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static LocalDate day(Date date) {
    // Converts the instant to a local date so times on the same day compare equal.
    return LocalDate.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault());
  }

  public List<MeetingDTO> meetingsBetween(Date start, Date end) {
    return meetings.stream()
        .filter(m -> !day(m.date).isBefore(day(start)) && !day(m.date).isAfter(day(end))).toList();
  }

  public List<RaceDTO> races(Predicate<RaceDTO> match) {
    // Results are always sorted by raceStart, so callers get start-time order whatever the stored
    // order.
    return races.stream().filter(match).sorted(Comparator.comparing(r -> r.raceStart)).toList();
  }
}
