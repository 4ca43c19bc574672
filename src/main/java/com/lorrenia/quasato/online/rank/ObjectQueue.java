/*
 * A LinkedList of untyped elements, exposed under its own type name.
 */
package com.lorrenia.quasato.online.rank;

import java.util.LinkedList;

public class ObjectQueue extends LinkedList<Object> {
}
