/*
 * Holds one film's details as fields named after the JSON keys and filled by name. The single
 * director is a DirectorInfo, and each actor is an ActorsInfo. Both nested types are static and
 * Serializable, so the whole object can be serialized in one piece. Nothing outside can set a
 * field.
 */
package com.lormelia.core.module.movie;

import java.io.Serializable;
import java.util.List;

/**
 * Film details ("data.basic" of the detail call). Field names are the JSON keys.
 */
public class MovieDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int movieId;
    private String name;
    private String mins;//如 "120分钟"
    private String releaseArea;
    private String releaseDate;//yyyyMMdd
    private String story;
    private DirectorInfo director;
    /**
     * type, actors and stageImg stay null when their key is absent, so check for null before
     * iterating.
     */
    private List<String> type;
    private double overallRating;
    private List<ActorsInfo> actors;
    private String img;
    private List<String> stageImg;

    public int getMovieId() {
        return movieId;
    }

    public String getName() {
        return name;
    }

    public String getMins() {
        return mins;
    }

    public String getReleaseArea() {
        return releaseArea;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getStory() {
        return story;
    }

    public DirectorInfo getDirector() {
        return director;
    }

    public List<String> getType() {
        return type;
    }

    public double getOverallRating() {
        return overallRating;
    }

    public List<ActorsInfo> getActors() {
        return actors;
    }

    public String getImg() {
        return img;
    }

    public List<String> getStageImg() {
        return stageImg;
    }

    /**
     * Static, so it can be made without an outer instance. It has the same two fields as
     * ActorsInfo but is a type of its own.
     */
    public static class DirectorInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * One element of the actors list.
     */
    public static class ActorsInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
