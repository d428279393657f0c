package com.tordetix.cheeseschool.Models.lesson;

import com.tordetix.cheeseschool.Models.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson as the server sends it (detail, lists and a hospital's course list). It travels
 * between screens as Gson JSON in the "lesson" extra.
 */
public class ExtLesson {
    long id;
    String name;
    String img;
    String teacher;
    String expertImg = "";
    String expertDescription;
    String secondTag;
    String createdTime;
    String startTime;
    String endTime;
    String weekday;
    long watchCount;
    long commentCount;
    long favorCount;
    long ownerId;
    long ownerType;
    /**
     * The user's last score for this lesson's questions, a percentage; 100 counts as finished.
     */
    Long score = 0L;
    Material material;
    List<Question> qstList = new ArrayList<Question>();

    /**
     * One review question: its options, the letter of the right one ("A" is the first) and an
     * explanation.
     */
    public static class Question {
        long id;
        String title;
        List<String> options = new ArrayList<String>();
        String answer;
        String analysis;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            return options;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnalysis() {
            return analysis;
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getExpertImg() {
        return expertImg;
    }

    public String getExpertDescription() {
        return expertDescription;
    }

    public String getSecondTag() {
        return secondTag;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getWeekday() {
        return weekday;
    }

    public long getWatchCount() {
        return watchCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getFavorCount() {
        return favorCount;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public long getOwnerType() {
        return ownerType;
    }

    public Long getScore() {
        return score;
    }

    public Material getMaterial() {
        return material;
    }

    public List<Question> getQstList() {
        return qstList;
    }
}
