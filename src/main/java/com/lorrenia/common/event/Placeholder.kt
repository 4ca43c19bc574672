/*
 * Carries no fields or behaviour; an instance conveys only its type.
 */
package com.lorrenia.common.event

class Placeholder
