/*
 * Holds one hot-list item as a serializable record with ids, text, an author, counters, topics and
 * one nested AnswerEntity reply. Every counter and timestamp is a String, so callers parse them
 * before doing arithmetic or sorting. Nothing is validated: setters store what they are given and
 * getters return it as stored.
 */
package com.torvifen.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * If Gson fills this class with its default naming, each field matches the JSON key spelled
 * exactly like it, so renaming a field changes which key it reads.
 */
public class HotEntity implements Serializable {

	/**
	 * 问题ID
	 */
	private String QutId;
	/**
	 * 亲历ID
	 */
	private String FtId;
	/**
	 * 内容
	 */
	private String Content;
	/**
	 * 图片集合（多张图片以逗号分隔）
	 */
	private String Pictures;
	/**
	 * 用户ID
	 */
	private String UserId;
	/**
	 * 用户信息
	 */
	private UserInfoEntity User;
	/**
	 * 是否匿名
	 */
	private boolean IsAnonymous;
	/**
	 * 发布时间
	 */
	private String PublishOn;
	/**
	 * 修改时间
	 */
	private String ModifyOn;
	/**
	 * 关注数
	 */
	private String FollowCount;
	/**
	 * 贡献数
	 */
	private String PepperCount;
	/**
	 * 回复数
	 */
	private String ReplyCount;
	/**
	 * 问题回复
	 */
	private AnswerEntity Answer = new AnswerEntity();
	/**
	 * 赞数
	 */
	private String AgreeCount;
	/**
	 * 收藏数
	 */
	private String CollectCount;
	/**
	 * 分享数
	 */
	private String SharedCount;
	/**
	 * 话题集合
	 */
	private ArrayList<TopicsEntity> Topics;

	public String getQutId() {
		return QutId;
	}

	public void setQutId(String qutId) {
		QutId = qutId;
	}

	public String getFtId() {
		return FtId;
	}

	public void setFtId(String ftId) {
		FtId = ftId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Returns the joined string as stored; splitting it into single pictures is left to the
	 * caller.
	 */
	public String getPictures() {
		return Pictures;
	}

	public void setPictures(String pictures) {
		Pictures = pictures;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public UserInfoEntity getUser() {
		return User;
	}

	public void setUser(UserInfoEntity user) {
		User = user;
	}

	/**
	 * Defaults to false; the matching setter is named setIsAnonymous, not setAnonymous.
	 */
	public boolean isAnonymous() {
		return IsAnonymous;
	}

	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}

	public String getPublishOn() {
		return PublishOn;
	}

	public void setPublishOn(String publishOn) {
		PublishOn = publishOn;
	}

	public String getModifyOn() {
		return ModifyOn;
	}

	public void setModifyOn(String modifyOn) {
		ModifyOn = modifyOn;
	}

	/**
	 * Topics has no initializer, so this returns null until setTopics is called, unlike getAnswer.
	 */
	public ArrayList<TopicsEntity> getTopics() {
		return Topics;
	}

	public void setTopics(ArrayList<TopicsEntity> topics) {
		Topics = topics;
	}

	public String getAgreeCount() {
		return AgreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		AgreeCount = agreeCount;
	}

	public String getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}

	public String getSharedCount() {
		return SharedCount;
	}

	public void setSharedCount(String sharedCount) {
		SharedCount = sharedCount;
	}

	public String getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(String collectCount) {
		CollectCount = collectCount;
	}

	public String getFollowCount() {
		return FollowCount;
	}

	public void setFollowCount(String followCount) {
		FollowCount = followCount;
	}

	public String getPepperCount() {
		return PepperCount;
	}

	public void setPepperCount(String pepperCount) {
		PepperCount = pepperCount;
	}

	/**
	 * Answer starts as an empty AnswerEntity, so this returns a non-null object unless setAnswer
	 * was given null. An empty one has every field null or false.
	 */
	public AnswerEntity getAnswer() {
		return Answer;
	}

	/**
	 * Replaces the reply. An AnswerEntity passed in may have been created by another HotEntity,
	 * since each inner instance keeps the enclosing object that made it.
	 */
	public void setAnswer(AnswerEntity answer) {
		Answer = answer;
	}

	/**
	 * This is a non-static inner class. Each instance holds a hidden reference to the HotEntity
	 * that created it and is made with hot.new AnswerEntity(). Serializing it also serializes that
	 * HotEntity.
	 */
	public class AnswerEntity implements Serializable{
		/**
		 * 回复ID
		 */
		private String AswId;
		/**
		 * 问题ID
		 */
		private String QutId;
		/**
		 * 回复内容
		 */
		private String Content;
		/**
		 * 发布人ID
		 */
		private String UserId;
		/**
		 * 发布人信息
		 */
		private UserInfoEntity User;
		/**
		 * 是否匿名
		 */
		private boolean IsAnonymous;
		/**
		 * 发布时间
		 */
		private String PublishOn;
		/**
		 * 最后一次修改
		 */
		private String ModifyOn;
		/**
		 * 点赞数
		 */
		private String AgreeCount;
		/**
		 * 有用数
		 */
		private String HelpfulCount;
		/**
		 * 收藏数
		 */
		private String CollectCount;
		/**
		 * 评论数
		 */
		private String CommentCount;
		/**
		 * 分享数
		 */
		private String SharedCount;
		/**
		 * 贡献数
		 */
		private String PepperCount;
		
		
		/**
		 * The fields follow those of the enclosing item, with a reply id in place of the account
		 * id and extra helpful and comment counters; all counters are Strings.
		 */
		public String getAswId() {
			return AswId;
		}
		public void setAswId(String aswId) {
			AswId = aswId;
		}
		public String getQutId() {
			return QutId;
		}
		public void setQutId(String qutId) {
			QutId = qutId;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}
		public UserInfoEntity getUser() {
			return User;
		}
		public void setUser(UserInfoEntity user) {
			User = user;
		}
		/**
		 * Like the outer flag, this defaults to false.
		 */
		public boolean isAnonymous() {
			return IsAnonymous;
		}
		public void setIsAnonymous(boolean isAnonymous) {
			IsAnonymous = isAnonymous;
		}
		public String getPublishOn() {
			return PublishOn;
		}
		public void setPublishOn(String publishOn) {
			PublishOn = publishOn;
		}
		public String getModifyOn() {
			return ModifyOn;
		}
		public void setModifyOn(String modifyOn) {
			ModifyOn = modifyOn;
		}
		/**
		 * Counts are text, so compare them numerically only after parsing; a null count was never
		 * set.
		 */
		public String getAgreeCount() {
			return AgreeCount;
		}
		public void setAgreeCount(String agreeCount) {
			AgreeCount = agreeCount;
		}
		public String getHelpfulCount() {
			return HelpfulCount;
		}
		public void setHelpfulCount(String helpfulCount) {
			HelpfulCount = helpfulCount;
		}
		public String getCollectCount() {
			return CollectCount;
		}
		public void setCollectCount(String collectCount) {
			CollectCount = collectCount;
		}
		public String getCommentCount() {
			return CommentCount;
		}
		public void setCommentCount(String commentCount) {
			CommentCount = commentCount;
		}
		public String getSharedCount() {
			return SharedCount;
		}
		public void setSharedCount(String sharedCount) {
			SharedCount = sharedCount;
		}
		public String getPepperCount() {
			return PepperCount;
		}
		public void setPepperCount(String pepperCount) {
			PepperCount = pepperCount;
		}
	}
}
