/*
 * Declares no members, so all state and behaviour come from AdBase.
 */
package com.bratelio.sticker.pojo;

import x9.AdBase;

public class Extras extends AdBase {
}
