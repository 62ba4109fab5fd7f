/*
 * Keeps a per-label list of recently used files and shows it as items in a Swing menu. The list is
 * stored in one tab-separated file that several labels share. Each History reads its own label's
 * lines from the owning ManagerHistory's historyFile and edits the list held in its ParamHistory.
 * It then rewrites the file, keeping other labels' lines. Picking a menu item moves that file to
 * the front, saves, rebuilds the menu and forwards the choice to the manager. The parent's
 * historyFile must be set before any read or save.
 */
package jp.or.telvelio.sakurai.util.history;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * ヒストリー管理class.
 */
public class History {
    public static History manager = null;
    public ManagerHistory parent = null;
    public ParamHistory param = null;
    
    /**
     * ヒストリー機能初期化. Constractor
     */
    public History(){}
    
    /**
     * Only this constructor creates the ParamHistory and sets the parent; the other methods all
     * dereference param and parent, so they need an object built this way.
     */
    public History(String label, JMenu someMenu, int maxHistoryNum, ManagerHistory parent){
        param = new ParamHistory();
        this.param.label = label;
        this.param.targetMenu = someMenu;
        this.param.maxHistoryNum = maxHistoryNum;
        this.parent = parent;
    }
    
    public void setMaxHistoryNum(int max){
        param.maxHistoryNum = max;
    }
    
    /**
     * ファイルへのヒストリー登録処理.
     * 特定のmethod内やactionPerformed内に入れればOK
     * その際、targetFileを読み込んだ時点でなく、処理終了時に登録する
     * @param targetFile 登録対象ファイル
     */
    public void updateHistory(File targetFile){
        
        // Re-reading first makes the file, not the in-memory list, the base for the update; when
        // the file does not exist the current list is kept as it is.
        readHistory();
        
        // 目的のヒストリー位置の取得
        if(param.history.contains(targetFile)) param.history.remove(targetFile);
        // Removing before inserting keeps each file once, with the newest at index 0; File
        // equality compares path strings, so one file reached by two different paths gives two
        // entries.
        param.history.add(0, targetFile);
        // Entries are trimmed from the end, so the oldest go first; e.g. with a limit of 5 and 6
        // entries, index 5 is removed; a limit of zero or less leaves the list empty.
        while(param.history.size() > param.maxHistoryNum){
            System.out.println("processed");
            param.history.remove(param.history.size() - 1);
        }
        
        // ヒストリーの保存
        saveHistory();
        
    }
    
    /**
     * ヒストリー読み込み処理
     */
    public void readHistory(){
        
        // With no history file yet, nothing is loaded and the in-memory list is left unchanged.
        if(parent.historyFile.exists() == false) return;
        
        // ヒストリーの読み込み
        param.history.clear();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(parent.historyFile));
            String str = "";
            while((str = in.readLine()) != null){
                // Each line is label, tab, path; lines with fewer than two fields are skipped, and
                // only this label's entries whose file still exists are kept, in file order.
                String[] lineSp = str.split("\t");
                if(lineSp.length > 1){
                    File entryFile = new File(lineSp[1]);
                    if(lineSp[0].equals(param.label)){
                        if(entryFile.exists()) param.history.add(entryFile);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try{
                if(in != null) in.close();
            } catch(IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * ヒストリー保存処理
     */
    private void saveHistory(){
        
        BufferedReader in = null;
        PrintWriter out = null;
        
        try{
            
            // 他のラベルのヒストリーを保存
            ArrayList<String> tempHistory = new ArrayList<String>();
            // Other labels' lines are read into memory first because opening the FileWriter below
            // truncates the file.
            if(parent.historyFile.exists()){
                in = new BufferedReader(new FileReader(parent.historyFile));
                String str = "";
                while((str = in.readLine()) != null){
                    String[] lineSp = str.split("\t");
                    if(lineSp[0].equals(param.label) == false) tempHistory.add(str);
                }
                in.close();
            }
            out = new PrintWriter(new FileWriter(parent.historyFile));
            
            // ヒストリーファイルの更新
            if(param.history != null){
                for(File file : param.history){
                    // This label's entries are written first, newest first, skipping deleted
                    // files; the other labels' lines follow unchanged, so each save moves the
                    // current label to the top of the file.
                    if(file.exists()) out.println(param.label + "\t" + file.getPath());
                }
                // 他のラベルのヒストリーを書き出し
                for(String line : tempHistory) out.println(line);
            }
            
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            try{
                if(in != null) in.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            
            if(out != null) out.close();
        }
        
    }
    
    /**
     * ヒストリーからメニュー項目再作成メソッド
     */
    public void updateMenuItems(){
        
        // The whole menu is cleared, so any item other code put there is lost on each rebuild.
        param.targetMenu.removeAll();
        
        for(int i = 0; i < param.history.size(); i++){
            File nowFile = param.history.get(i);
            
            if(nowFile.exists()){
                JMenuItem newItem = new JMenuItem(new ActionHistory(nowFile));
                // Numbers come from the list position plus one, so the first entry reads "1:
                // name"; a deleted file is skipped but still uses up its number.
                newItem.setText((i+1) + ": " + nowFile.getName());
                newItem.setToolTipText(nowFile.getPath());
                param.targetMenu.add(newItem);
            }
            
        }
        
    }
    
    /**
     * Menu action bound to one file; it works on the enclosing History's param and parent.
     */
    protected class ActionHistory extends AbstractAction{
        public File file = null;
        
        public ActionHistory(File file){
            this.file = file;
        }
        
        @Override
        public void actionPerformed(ActionEvent e){
            
            // The history is saved and the menu rebuilt before currentSelectedFile is set and the
            // manager is told, so the listener receives the updated list.
            updateHistory(file);
            updateMenuItems();
            param.currentSelectedFile = file;
            
            // 親マネージャへ選択を通知
            parent.menuItemSelected(param, e);
            
        }
    }    
    
}
