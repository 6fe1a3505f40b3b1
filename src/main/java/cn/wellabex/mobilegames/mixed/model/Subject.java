/*
 * Holds one subject as six Strings, id, logo, subjectname, summary, dateline and viewnum, each
 * behind a plain getter and setter with no checks.
 */
package cn.wellabex.mobilegames.mixed.model;

public class Subject {
    private String id;
    private String logo;
    private String subjectname;
    private String summary;
    private String dateline;
    /**
     * viewnum stays text; AppUtils.formatCount can turn it into display text, for example "23456"
     * with an empty suffix gives "2.3万".
     */
    private String viewnum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getViewnum() {
        return viewnum;
    }

    public void setViewnum(String viewnum) {
        this.viewnum = viewnum;
    }
}
