/*
 * Serializable bean for one student's homework or exam paper, reused by the report as the record
 * of score, remarks and parent signature. Most fields are read-only and filled from a response;
 * only id and examPaperVo have setters. Per-skill scores are ints, while the overall score and
 * error count stay as text. compareTo sorts by class ID and then by ID, so a sorted list keeps
 * each class's papers together.
 */
package com.pribelio.ebag.parents.bean;

import java.io.Serializable;

/**
 * 学生的一份作业或试卷；报告接口的 studentExamPaper 也用它（成绩、评语、签名）
 */
public class StudentExam implements Serializable, Comparable<StudentExam> {
	private static final long serialVersionUID = 1L;

	private int id;	// 学生作业ID
	private int examPaperId;	// 试卷ID
	private int classId;	// 班级ID
	private String className;	// 班级名称
	private String studentName;	// 学生姓名
	private String createDate;	// 布置时间
	private String endTime;	// 完成时间，空为未完成
	private String score;	// 得分，空为未批改
	private int finishedCount;	// 已完成题数
	private ExamPaperVo examPaperVo;	// 试卷
	private String errorQuestionCount;	// 错题数
	private String signature;	// 家长签名
	private String remark;	// 老师评语
	private String parentRemark;	// 家长评语
	private String createBy;	// 批改老师ID
	private String isSend;	// 是否已送花 Y
	private int sxScore;	// 书写
	private int lxScore;	// 练习
	private int ldScore;	// 朗读
	private int mxScore;	// 默写
	private int txScore;	// 听写

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getExamPaperId() {
		return examPaperId;
	}

	public int getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getScore() {
		return score;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public ExamPaperVo getExamPaperVo() {
		return examPaperVo;
	}

	public void setExamPaperVo(ExamPaperVo examPaperVo) {
		this.examPaperVo = examPaperVo;
	}

	public String getErrorQuestionCount() {
		return errorQuestionCount;
	}

	public String getSignature() {
		return signature;
	}

	public String getRemark() {
		return remark;
	}

	public String getParentRemark() {
		return parentRemark;
	}

	public String getCreateBy() {
		return createBy;
	}

	public String getIsSend() {
		return isSend;
	}

	public int getSxScore() {
		return sxScore;
	}

	public int getLxScore() {
		return lxScore;
	}

	public int getLdScore() {
		return ldScore;
	}

	public int getMxScore() {
		return mxScore;
	}

	public int getTxScore() {
		return txScore;
	}

	/**
	 * 按班级排序，同一班级内按ID排序，使同班的作业相邻
	 */
	@Override
	public int compareTo(StudentExam another) {
		// Compares with < instead of subtracting, so large or negative IDs cannot overflow the
		// result; e.g. class 3 against class 5 returns -1 without looking at the IDs.
		if (classId != another.classId) {
			return classId < another.classId ? -1 : 1;
		}
		// Within one class, e.g. ids 12 and 7 give 1, so 7 sorts first; equal ids return 0.
		return id < another.id ? -1 : (id == another.id ? 0 : 1);
	}
}
