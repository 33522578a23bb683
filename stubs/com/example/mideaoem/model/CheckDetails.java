/* Stand-in for the vendor's device library (not served): the summary of a self-check. */
package com.example.mideaoem.model;

public class CheckDetails {
    private int checkNum;
    private int normNum;
    private int seriousFault;
    private int generalFailure;
    private int minorFault;
    private String proposeDes;
    private int proposeAction;

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getNormNum() {
        return normNum;
    }

    public void setNormNum(int normNum) {
        this.normNum = normNum;
    }

    public int getSeriousFault() {
        return seriousFault;
    }

    public void setSeriousFault(int seriousFault) {
        this.seriousFault = seriousFault;
    }

    public int getGeneralFailure() {
        return generalFailure;
    }

    public void setGeneralFailure(int generalFailure) {
        this.generalFailure = generalFailure;
    }

    public int getMinorFault() {
        return minorFault;
    }

    public void setMinorFault(int minorFault) {
        this.minorFault = minorFault;
    }

    public String getProposeDes() {
        return proposeDes;
    }

    public void setProposeDes(String proposeDes) {
        this.proposeDes = proposeDes;
    }

    public int getProposeAction() {
        return proposeAction;
    }

    public void setProposeAction(int proposeAction) {
        this.proposeAction = proposeAction;
    }
}
