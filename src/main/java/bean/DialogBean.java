/*
 * Single-value item: num is set once in the constructor and has no setter.
 */
package bean;

/**
 * 隐私设置里联系次数选择框的一项
 */
public class DialogBean {
    private String num;

    public DialogBean(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
