/*
 * Username carried as the first argument of race service calls.
 */
package com.ei.hcp.remoting.dto;

import java.io.Serializable;

public class UserDTO implements Serializable {
  public String username;
}
