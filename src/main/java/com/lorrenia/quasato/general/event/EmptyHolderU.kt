/*
 * An empty class with no fields or methods; its instances differ only by type and identity.
 */
package com.lorrenia.quasato.general.event

class EmptyHolderU {

}
