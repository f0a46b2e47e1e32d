package com.daltedex.business.func.ttapplog;

/**
 * The typed events of the TT app log, one subclass per event the SDK knows.
 */
public abstract class TTLogEvent {

    private TTLogEvent() {
    }

    public static final class Login extends TTLogEvent {
        private final String method;
        private final boolean isSuccess;

        public Login(String method, boolean isSuccess) {
            this.method = method;
            this.isSuccess = isSuccess;
        }

        public String getMethod() {
            return method;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    public static final class Register extends TTLogEvent {
        private final String method;
        private final boolean isSuccess;

        public Register(String method, boolean isSuccess) {
            this.method = method;
            this.isSuccess = isSuccess;
        }

        public String getMethod() {
            return method;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    public static final class AccessAccount extends TTLogEvent {
        private final String accountType;
        private final boolean isSuccess;

        public AccessAccount(String accountType, boolean isSuccess) {
            this.accountType = accountType;
            this.isSuccess = isSuccess;
        }

        public String getAccountType() {
            return accountType;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    public static final class Quest extends TTLogEvent {
        private final String questId;
        private final String questType;
        private final String questName;
        private final int questNo;
        private final boolean isSuccess;
        private final String description;

        public Quest(String questId, String questType, String questName, int questNo, boolean isSuccess, String description) {
            this.questId = questId;
            this.questType = questType;
            this.questName = questName;
            this.questNo = questNo;
            this.isSuccess = isSuccess;
            this.description = description;
        }

        public String getQuestId() {
            return questId;
        }

        public String getQuestType() {
            return questType;
        }

        public String getQuestName() {
            return questName;
        }

        public int getQuestNo() {
            return questNo;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getDescription() {
            return description;
        }
    }

    public static final class UpdateLevel extends TTLogEvent {
        private final int level;

        public UpdateLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    public static final class ViewContent extends TTLogEvent {
        private final String contentType;
        private final String contentName;
        private final String contentId;

        public ViewContent(String contentType, String contentName, String contentId) {
            this.contentType = contentType;
            this.contentName = contentName;
            this.contentId = contentId;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContentName() {
            return contentName;
        }

        public String getContentId() {
            return contentId;
        }
    }

    public static final class AddCart extends TTLogEvent {
        private final String contentType;
        private final String contentName;
        private final String contentId;
        private final int contentNum;
        private final boolean isSuccess;

        public AddCart(String contentType, String contentName, String contentId, int contentNum, boolean isSuccess) {
            this.contentType = contentType;
            this.contentName = contentName;
            this.contentId = contentId;
            this.contentNum = contentNum;
            this.isSuccess = isSuccess;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContentName() {
            return contentName;
        }

        public String getContentId() {
            return contentId;
        }

        public int getContentNum() {
            return contentNum;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    public static final class Checkout extends TTLogEvent {
        private final String contentType;
        private final String contentName;
        private final String contentId;
        private final int contentNum;
        private final boolean isVirtualCurrency;
        private final String virtualCurrency;
        private final String currency;
        private final boolean isSuccess;

        public Checkout(String contentType, String contentName, String contentId, int contentNum, boolean isVirtualCurrency, String virtualCurrency, String currency, boolean isSuccess) {
            this.contentType = contentType;
            this.contentName = contentName;
            this.contentId = contentId;
            this.contentNum = contentNum;
            this.isVirtualCurrency = isVirtualCurrency;
            this.virtualCurrency = virtualCurrency;
            this.currency = currency;
            this.isSuccess = isSuccess;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContentName() {
            return contentName;
        }

        public String getContentId() {
            return contentId;
        }

        public int getContentNum() {
            return contentNum;
        }

        public boolean isVirtualCurrency() {
            return isVirtualCurrency;
        }

        public String getVirtualCurrency() {
            return virtualCurrency;
        }

        public String getCurrency() {
            return currency;
        }

        public boolean isSuccess() {
            return isSuccess;
        }
    }

    public static final class Purchase extends TTLogEvent {
        private final String contentType;
        private final String contentName;
        private final String contentId;
        private final int contentNum;
        private final String paymentChannel;
        private final String currency;
        private final boolean isSuccess;
        private final int currencyAmount;

        public Purchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
            this.contentType = contentType;
            this.contentName = contentName;
            this.contentId = contentId;
            this.contentNum = contentNum;
            this.paymentChannel = paymentChannel;
            this.currency = currency;
            this.isSuccess = isSuccess;
            this.currencyAmount = currencyAmount;
        }

        public String getContentType() {
            return contentType;
        }

        public String getContentName() {
            return contentName;
        }

        public String getContentId() {
            return contentId;
        }

        public int getContentNum() {
            return contentNum;
        }

        public String getPaymentChannel() {
            return paymentChannel;
        }

        public String getCurrency() {
            return currency;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public int getCurrencyAmount() {
            return currencyAmount;
        }
    }
}
