/*
 * Declares no members and implements no Gson interface.
 */
package com.mirerio.toolkit.gson;

public class GenericSerializer {

}
