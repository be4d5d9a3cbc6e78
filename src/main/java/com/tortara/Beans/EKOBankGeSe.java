package com.tortara.Beans;

/**
 * A bank of the money-transfer bank list handed to mtAsync.asyncekobk. Nothing builds or reads
 * its entries yet, so it has no members.
 */
public class EKOBankGeSe {
}
