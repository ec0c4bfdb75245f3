/*
 * Holds one question put to a station and its reply, and picks its row type from the id, where one
 * sentinel id marks the row used when the list is empty.
 */
package com.prinofen.fyoung.entities.media;

import com.prinofen.ugc.viewslib.adapter.ListItem;

import java.io.Serializable;

/**
 * 电台的提问与回答
 */
public class QaDetailReply implements ListItem, Serializable {

	private static final long serialVersionUID = 1L;

	/** -999 为空列表占位 **/
	private int id;
	/** 提问人 **/
	private String uname;
	/** 提问人的头像地址 **/
	private String ulogo;
	private String question;
	/**
	 * Held as a string; this class neither parses nor formats it.
	 */
	private String questionTime;
	/** 回答, 为空时未回答 **/
	private String answer;
	private String answerTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUlogo() {
		return ulogo;
	}

	public void setUlogo(String ulogo) {
		this.ulogo = ulogo;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public void setQuestionTime(String questionTime) {
		this.questionTime = questionTime;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	/**
	 * QaReplyAdapter's row (1); the -999 placeholder gives a row it leaves empty (4).
	 */
	@Override
	public int getItemType() {
		// An id of -999 gives 4 and any other, such as 12 or 0, gives 1, so a freshly built object
		// with no id set counts as a normal row.
		return id == -999 ? 4 : 1;
	}
}
