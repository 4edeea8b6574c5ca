window.messageToNative = function messageToNative(message) {
    JsNativeBridge.sendMessageToNative(JSON.stringify(message));
}
