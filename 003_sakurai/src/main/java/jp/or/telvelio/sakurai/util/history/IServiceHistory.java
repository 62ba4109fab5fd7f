package jp.or.telvelio.sakurai.util.history;

/**
 * ヒストリが選択された時の動作定義
 */
public interface IServiceHistory {
    // ヒストリをクリックした時の動作
    public abstract void HistoryItemSelected(ParamHistory param);
}
