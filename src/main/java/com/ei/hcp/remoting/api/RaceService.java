package com.ei.hcp.remoting.api;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.remoting.dto.MeetingDTO;
import com.ei.hcp.remoting.dto.RaceDTO;
import com.ei.hcp.remoting.dto.TrackDTO;
import com.ei.hcp.remoting.dto.TrackDistanceDTO;
import com.ei.hcp.remoting.dto.UserDTO;

import java.util.Date;
import java.util.List;

/**
 * Knows about meetings and races
 */
public interface RaceService {

  /**
   * Indicates that remoting between the client and the server is alive
   * 
   * @return true
   */
  boolean isAlive();

  /**
   * Gets the data for a race
   * 
   * @param userDTO The user requesting the race
   * @param raceId The race ID
   * @return The RaceDTO with the given raceId
   */
  RaceDTO getRace(UserDTO userDTO, long raceId);


  /**
   * Gets races for a given date.
   * 
   * @param userDTO The user requesting the race details
   * @param date The date to query races for
   * @return The list of races for the given date.
   */
  List<RaceDTO> getRacesForDate(UserDTO userDTO, Date date);

  /**
   * Get races for a given meeting.
   * 
   * @param userDTO The user requesting details
   * @param meetingId the meeting ID
   * @return A list of races for a given meeting.
   */
  List<RaceDTO> getRacesForMeeting(UserDTO userDTO, long meetingId);

  /**
   * Gets meetings for a given date
   * 
   * @return Meetings on the given date
   */
  List<MeetingDTO> getMeetingsForDate(UserDTO userDTO, Date date);

  /**
   * Lowest numbered race ID avalable for a meeting
   * 
   * @param meetingId The ID of the meeting to query
   * @return The ID of the race having the lowest raceNumber in the given meeting
   */
  Long getFirstRaceIdForMeeting(UserDTO userDTO, long meetingId);

  /**
   * @return all unrated races.
   */
  List<RaceDTO> getUnratedRaces(UserDTO userDTO);

  /**
   * Return meetings with races having the given competitorType between startDate and endDate
   * inclusive
   * 
   * @param startDate the start date (inclusive) of the date range
   * @param endDate the end date (inclusive) of the date range
   * @return list of meetings in the date range given that have at least one race of the given
   *         competitor type
   */
  List<MeetingDTO> getMeetingsInDateRangeByCompetitorType(UserDTO userDTO, Date startDate, Date endDate,
      CompetitorType competitorType);

  /**
   * Deletes a meeting
   */
  void deleteMeeting(UserDTO userDTO, long meetingId);

  /**
   * Returns a collection of all Tracks and the distances they offer
   * 
   * @param userDTO user details
   * @return collection of all Tracks and their distances
   */
  List<TrackDTO> getAllTracks(UserDTO userDTO);


  /**
   * Gets all tracks and their distances
   * 
   * @param userDTO user details
   * @return List of all tracks and their distances
   */
  List<TrackDistanceDTO> getTracksAndDistances(UserDTO userDTO);

  /**
   * Updates the distances for a list of tracks
   * 
   * @param userDTO user details
   * @param tracks The tracks to be updated
   */
  void updateTracksAndDistances(UserDTO userDTO, List<TrackDistanceDTO> tracks);

  /**
   * Deletes the given race
   */
  void deleteRace(UserDTO userDTO, long raceId);

  /**
   * Updates race details
   * 
   * @param user The user updating the races
   * @param races The races to update
   */
  void updateRaces(final UserDTO user, final List<RaceDTO> races);

  /**
   * Update the race time
   * 
   * @param raceStart The start time out of the gates as a date
   * @param raceId The ID of the race
   */
  void updateRaceTime(Date raceStart, long raceId);
}
