/*
 * Answers race, meeting and track queries from the shared Store and edits its lists in place,
 * saving the whole store to its JSON file after each change. Queries that go through Store.races
 * come back sorted by start time, while getRace and getAllTracks read the lists directly.
 */
package com.ei.hcp.server;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.api.RaceService;
import com.ei.hcp.remoting.dto.*;

import java.util.*;

public class RaceServiceImpl implements RaceService {
  private final Store store;

  public RaceServiceImpl(Store store) {
    this.store = store;
  }

  public boolean isAlive() {
    return true;
  }

  public RaceDTO getRace(UserDTO userDTO, long raceId) {
    // An unknown id gives null, not an exception.
    return store.races.stream().filter(r -> r.id == raceId).findFirst().orElse(null);
  }

  public List<RaceDTO> getRacesForDate(UserDTO userDTO, Date date) {
    // Compares calendar days in the JVM's default zone, so any start time on that day matches.
    return store.races(r -> Store.day(r.raceStart).equals(Store.day(date)));
  }

  public List<RaceDTO> getRacesForMeeting(UserDTO userDTO, long meetingId) {
    return store.races(r -> r.meetingId == meetingId);
  }

  public List<MeetingDTO> getMeetingsForDate(UserDTO userDTO, Date date) {
    // Passing the same date as both bounds gives the meetings on that single day.
    return store.meetingsBetween(date, date);
  }

  public Long getFirstRaceIdForMeeting(UserDTO userDTO, long meetingId) {
    // Picks the lowest race number, not the earliest start; null when the meeting has no races,
    // which includes unknown meeting ids.
    return getRacesForMeeting(userDTO, meetingId).stream()
        .min(Comparator.comparingInt(r -> r.raceNumber)).map(r -> r.id).orElse(null);
  }

  public List<RaceDTO> getUnratedRaces(UserDTO userDTO) {
    return store.races(r -> !r.rated);
  }

  public List<MeetingDTO> getMeetingsInDateRangeByCompetitorType(UserDTO userDTO, Date startDate,
      Date endDate, CompetitorType competitorType) {
    // Keeps meetings in the range that have at least one race of the given type, so meetings
    // without races drop out.
    return store.meetingsBetween(startDate, endDate).stream().filter(m -> store.races.stream()
        .anyMatch(r -> r.meetingId == m.id && r.competitorType == competitorType)).toList();
  }

  public void deleteMeeting(UserDTO userDTO, long meetingId) {
    // Removes the meeting and its races together so no race is left pointing at a missing meeting.
    store.meetings.removeIf(m -> m.id == meetingId);
    store.races.removeIf(r -> r.meetingId == meetingId);
    store.save();
  }

  public List<TrackDTO> getAllTracks(UserDTO userDTO) {
    // Returns the store's own list; over HTTP invoker the caller receives a serialized copy.
    return store.tracks;
  }

  public List<TrackDistanceDTO> getTracksAndDistances(UserDTO userDTO) {
    // One row per track and distance, e.g. two tracks with two distances each give four rows.
    return store.tracks.stream().flatMap(track -> track.distances.stream().map(distance -> {
      var row = new TrackDistanceDTO();
      row.trackId = track.id;
      row.trackName = track.name;
      row.distance = distance;
      return row;
    })).toList();
  }

  public void updateTracksAndDistances(UserDTO userDTO, List<TrackDistanceDTO> tracks) {
    for (TrackDTO track : store.tracks) {
      // The track's list becomes exactly the distances of its rows, in row order.
      List<Integer> distances = tracks.stream().filter(t -> t.trackId == track.id)
          .map(t -> t.distance).toList();
      // Tracks with no rows keep their distances, so a list can be shortened but never emptied
      // here; rows for unknown track ids are ignored.
      if (!distances.isEmpty()) {
        track.distances = distances;
      }
    }
    store.save();
  }

  public void deleteRace(UserDTO userDTO, long raceId) {
    store.races.removeIf(r -> r.id == raceId);
    store.save();
  }

  public void updateRaces(UserDTO user, List<RaceDTO> races) {
    for (RaceDTO race : races) {
      // Each incoming race replaces the stored race with the same id wholesale, keeping its list
      // position; ids not in the store are not added.
      store.races.replaceAll(r -> r.id == race.id ? race : r);
    }
    store.save();
  }

  public void updateRaceTime(Date raceStart, long raceId) {
    // getRace returns null for an unknown id, so this then throws NullPointerException and nothing
    // is saved.
    getRace(null, raceId).raceStart = raceStart;
    store.save();
  }
}
