package bean;

/**
 * 问答管理的问题; AnswerDetailsLuyanActivity 只声明了这个类型的字段, 不读任何成员
 */
public class AnswersAdminBean {
}
