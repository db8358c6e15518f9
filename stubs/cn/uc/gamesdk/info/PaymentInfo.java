/* Stand-in for the UC game SDK: one order that the game asks to be paid. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private float amount;
    private String roleId;
    private String roleName;
    private String grade;
    private String notifyUrl;
    private String transactionNumCP;

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setTransactionNumCP(String transactionNumCP) {
        this.transactionNumCP = transactionNumCP;
    }
}
