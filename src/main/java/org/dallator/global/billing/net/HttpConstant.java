/*
 * Defines numeric error codes grouped by kind and an enum that pairs each code with its name for
 * callbacks. These are not HTTP statuses: 0 is success, 200 is an unknown error, 300 inner, 400
 * server, 500 network and 600 IO.
 */
package org.dallator.global.billing.net;

public class HttpConstant {
    public class ErrorCodes {
        static final int successCode = 0;
        static final int unknownErrorCode = 200;

        class InnerErrorCodes {
            static final int innerError = 300;
        }

        class ServerErrorCodes {
            static final int serverError = 400;
        }

        /**
         * Certificate failures share the 5xx network range: 550 is generic, 551 not yet valid and
         * 552 expired. OkHttpDataFetcher.handleFailure chooses among them.
         */
        class NetErrorCodes {
            static final int netError = 500;
            static final int certificateError = 550;
            static final int certificateNotYetValidError = 551;
            static final int certificateExpiredError = 552;
        }

        class IoErrorCodes {
            static final int ioError = 600;
        }
    }

    /**
     * Each constant stores its code and a name string equal to the constant name, which errorCode
     * and errorMsg return.
     */
    public enum ErrorMsg {

        SUCCESS(ErrorCodes.successCode, "SUCCESS"),
        UNKNOWN_ERROR(ErrorCodes.unknownErrorCode,"UNKNOWN_ERROR"),
        INNER_ERROR(ErrorCodes.InnerErrorCodes.innerError, "INNER_ERROR"),
        SERVER_ERROR(ErrorCodes.ServerErrorCodes.serverError, "SERVER_ERROR"),
        NET_ERROR(ErrorCodes.NetErrorCodes.netError, "NET_ERROR"),
        CERTIFICATE_ERROR(ErrorCodes.NetErrorCodes.certificateError, "CERTIFICATE_ERROR"),
        CERTIFICATE_NOT_YET_VALID_ERROR(ErrorCodes.NetErrorCodes.certificateNotYetValidError, "CERTIFICATE_NOT_YET_VALID_ERROR"),
        CERTIFICATE_EXPIRED_ERROR(ErrorCodes.NetErrorCodes.certificateExpiredError, "CERTIFICATE_EXPIRED_ERROR"),
        IO_ERROR(ErrorCodes.IoErrorCodes.ioError, "IO_ERROR");
        private int errorCode;
        private String errorStr;

        ErrorMsg(int code, String errorStr) {
            this.errorCode = code;
            this.errorStr = errorStr;
        }

        public int errorCode() {
            return errorCode;
        }
        public String errorMsg() {
            return errorStr;
        }
    }
}
