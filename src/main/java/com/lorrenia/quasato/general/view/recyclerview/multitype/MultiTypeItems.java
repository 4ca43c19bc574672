/*
 * Plain ArrayList of Object with nothing added, for mixed item lists.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import java.util.ArrayList;

public class MultiTypeItems extends ArrayList<Object> {


}
