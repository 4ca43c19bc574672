/*
 * Task list view that adds nothing to FamilyTaskView.
 */
package com.lorrenia.quasato.familylib.contract

interface FamilyTaskListView : FamilyTaskView
