package pelvivik.monitorbms.activities.point.tabs.checklists.adapter;

//осуществляет обработку событий по кликам на кнопки
public interface OrderButtonListener {
    //кнопка подписания данных
    void signData();
    //кнопка отправки данных
    void sendData();
}
