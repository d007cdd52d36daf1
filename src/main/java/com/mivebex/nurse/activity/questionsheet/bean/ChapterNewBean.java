/*
 * Reuses the shared ChapterNewBean type under this package without adding any members.
 */
package com.mivebex.nurse.activity.questionsheet.bean;

public class ChapterNewBean extends com.mivebex.nurse.bean.ChapterNewBean {
}
