package bean;

/**
 * 资讯列表 (只作字段类型, 没有成员被调用)
 */
public class NewsListLuyanBean {
}
