package com.lormelia.core.module.subscribe;

import java.io.Serializable;
import java.util.List;

/**
 * A football league of the league query: name, season, logo and its teams. Field names are the
 * JSON keys.
 */
public class FootballInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String leagueId;
    private String leagueName;
    private String season;
    private String logo;
    private List<String> teams;

    public String getLeagueId() {
        return leagueId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getSeason() {
        return season;
    }

    public String getLogo() {
        return logo;
    }

    public List<String> getTeams() {
        return teams;
    }
}
