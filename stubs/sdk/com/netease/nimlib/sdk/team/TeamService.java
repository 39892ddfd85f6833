package com.netease.nimlib.sdk.team;

import java.util.List;

/**
 * Stand-in for NetEase IM's team service (no registry serves NIM); no IM server is reached, so
 * createTeam answers false: no team was created.
 */
public interface TeamService {
	boolean createTeam(String name, boolean advanced, List<String> members);
}
