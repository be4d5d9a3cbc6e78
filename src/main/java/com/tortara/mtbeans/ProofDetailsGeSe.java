package com.tortara.mtbeans;

/**
 * One entry of an ID-proof / ID-type list (AsynctaskProof): its numeric id and its name. Entry 0
 * is the "Select" placeholder.
 */
public class ProofDetailsGeSe {
    private int proofId;
    private String proofName;

    public int getProofId() {
        return proofId;
    }

    public void setProofId(int proofId) {
        this.proofId = proofId;
    }

    public String getProofName() {
        return proofName;
    }

    public void setProofName(String proofName) {
        this.proofName = proofName;
    }
}
