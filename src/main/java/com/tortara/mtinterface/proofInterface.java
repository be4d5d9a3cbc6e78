package com.tortara.mtinterface;

import com.tortara.mtbeans.ProofDetailsGeSe;

import java.util.ArrayList;

/**
 * Receives the ID-proof list loaded by AsynctaskProof.
 */
public interface proofInterface {
    void run(ArrayList<ProofDetailsGeSe> proofArray);
}
